package com.zennorel.business.view.codeinput.callback;

/**
 * Receives the characters typed into a code input view.
 */
public interface CodeInputCallback<T> {
    void onCharacterEntered(T view, char code);

    void onCodeComplete(T view, String code);
}
