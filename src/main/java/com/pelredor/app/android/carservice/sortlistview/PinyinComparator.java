/*
 * Orders technician car beans by first letter: "@" sorts before every other letter, "#" after
 * every other letter, and the rest in plain string order.
 */
package com.pelredor.app.android.carservice.sortlistview;

import com.pelredor.app.android.carservice.bean.TechnicianCarBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<TechnicianCarBean> {

	@Override
	public int compare(TechnicianCarBean o1, TechnicianCarBean o2) {
		// Equal letters, including two "@" or two "#", return 0 before the special cases are
		// checked.
		if(o1.getFirstLetter().equals(o2.getFirstLetter()))
			return 0;
		if(o1.getFirstLetter().equals("@") || o2.getFirstLetter().equals("#"))
			return -1;
		else if(o1.getFirstLetter().equals("#") || o2.getFirstLetter().equals("@"))
			return 1;
		else 
		return o1.getFirstLetter().compareTo(o2.getFirstLetter());
	}

}
