/*
 * Shows a caller-supplied view as the dialog's content: the three-argument constructor stores the
 * view and theme, and onCreate installs that view once the dialog is first created.
 */
package com.lanvilor.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class CustomDialog1 extends Dialog{
    Context context;
    View mView;
    int layoutRes;// 布局文件

    public CustomDialog1(Context context) {
        super(context);
        this.context = context;
    }
    
    public CustomDialog1(Context context,int themeResId,View v) {
        super(context, themeResId);
        this.context = context;
        this.mView = v;
    }
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(mView);  
    }  
}
