/*
 * Caches a drawer row's title view, kept as that row's tag.
 */
package com.cysatro.motahari.adapter;

import android.widget.TextView;

class DrawerItemHolder {
    TextView title;
}
