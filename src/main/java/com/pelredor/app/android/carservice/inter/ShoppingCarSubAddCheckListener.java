/*
 * Declares four cart callbacks: check toggles by list position, and quantity decrement or
 * increment by goods ID.
 */
package com.pelredor.app.android.carservice.inter;

public interface ShoppingCarSubAddCheckListener {
    public void realCheck(final int position);
    public void virtualCheck(final int position);
    public void sub(String goodId);
    public void add(String goodId);
}
