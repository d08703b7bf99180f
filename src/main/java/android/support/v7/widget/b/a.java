package android.support.v7.widget.b;

import android.support.v7.f.o;
import android.support.v7.widget.ds;

/**
 * Each callback forwards its two ints unchanged to a differently lettered method of a: a to c, b
 * to d, c to b, d to a.
 */
public abstract class a<T> extends o<T> {

    final ds a;

    public a(ds adapter) {
        a = adapter;
    }

    @Override
    public void a(int i, int count) {
        a.c(i, count);
    }

    @Override
    public void b(int i, int j) {
        a.d(i, j);
    }

    @Override
    public void c(int i, int j) {
        a.b(i, j);
    }

    @Override
    public void d(int i, int count) {
        a.a(i, count);
    }
}
