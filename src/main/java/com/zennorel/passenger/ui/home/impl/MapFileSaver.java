/*
 * RxJava function that passes each emitted OkHttp ResponseBody and the captured File to
 * HomeMapFragmentPresenterImpl.saveIconFile, then emits the File instead of the body.
 */
package com.zennorel.passenger.ui.home.impl;

import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.ResponseBody;

public final class MapFileSaver implements Function {
    public final File iconFile;

    public MapFileSaver(File iconFile) {
        this.iconFile = iconFile;
    }

    @Override
    public final Object apply(Object o) {
        HomeMapFragmentPresenterImpl.saveIconFile(iconFile, (ResponseBody) o);
        return iconFile;
    }
}
