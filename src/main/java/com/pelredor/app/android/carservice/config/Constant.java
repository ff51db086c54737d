/*
 * Holds app-wide constants: a storage root built once, at class load, from the external storage
 * directory plus a fixed folder, a welcome-image path under that root, the image server base
 * address, the province abbreviation list, the page size for paged loading, and four payment
 * signing endpoints for goods and for reservations.
 */
package com.pelredor.app.android.carservice.config;

import android.os.Environment;

public class Constant {
	// 根路径
	public static final String ROOTDIR=Environment.getExternalStorageDirectory().getAbsolutePath()+"/CXX";
	// 欢迎页保存路径
	public static final String WELCOME=ROOTDIR+ "/welcome";
	// 阿里云OSS图片服务器地址
	public static final String OSSADDRESS="http://oss-bucket.example/";
	// 省份简称
	public static final String[] PROVINCIAL_REFERRED={"京","津","沪","渝","蒙","藏","宁","新","桂","港","澳","台","黑","吉","辽","晋","冀","陕","甘","川","黔","滇","琼","浙","鲁","苏","皖","闽","赣","豫","鄂","湘","粤","青"};
	// 分页加载数量
	public static final int PAGE_NUM=10;

	// 商品购买app支付宝签名接口
	public static final String GOODSALIPAY_URL="http://carservice.example:8088/carServices/app/mall/goodsAliPay";
	// 商品购买app微信签名接口
	public static final String GOODSWEIXINPAY_URL="http://carservice.example:8088/carServices/app/mall/goodsWeixinPay";
	// 预约购买app支付宝签名接口
	public static final String RESERVEALIPAY_URL="http://carservice.example:8088/carServices/app/mall/reserveAliPay";
	// 预约购买app微信签名接口
	public static final String RESERVEWEIXINPAY_URL="http://carservice.example:8088/carServices/app/mall/reserveWeixinPay";

}
