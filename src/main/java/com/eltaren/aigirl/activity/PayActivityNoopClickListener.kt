/*
 * Click listener whose handler ignores every click, leaving the view inert.
 */
package com.eltaren.aigirl.activity

import android.view.View

object PayActivityNoopClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }

}
