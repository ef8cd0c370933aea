/*
 * Callback that UpdateDialog hands, together with its one-slot result array, to the dismiss
 * listener.
 */
package com.melvarex.update;

/**
 * Told which button closed the update dialog: 5 update, 7 cancel, 0 neither.
 */
public interface UmengDialogButtonListener {

    void onClick(int which);
}
