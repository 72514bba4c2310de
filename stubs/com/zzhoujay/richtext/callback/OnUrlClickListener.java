// Stand-in for RichText 3.x (com.zzhoujay.richtext), which no registry serves: a link tap; true means handled.
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}
