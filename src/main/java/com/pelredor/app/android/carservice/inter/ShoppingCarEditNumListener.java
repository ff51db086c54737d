/*
 * Declares one callback that receives the list position whose cart quantity is edited.
 */
package com.pelredor.app.android.carservice.inter;

public interface ShoppingCarEditNumListener {
    public void shoppingCarEditNum(int position);
}
