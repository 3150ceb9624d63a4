package com.zhihu.matisse.imagepreview;

import android.util.SparseArray;

public class ShareElementManager{
    static {
        new SparseArray<>();
    }
}
