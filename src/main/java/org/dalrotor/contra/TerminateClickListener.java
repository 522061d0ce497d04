/*
 * Ends the whole process through Cocos2dxActivity.terminateProcess whenever a dialog button using
 * this listener is clicked, whichever button it is, without reading the dialog or the stored
 * activity.
 */
package org.dalrotor.contra;

import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

class TerminateClickListener implements DialogInterface.OnClickListener {
    
    /** The enclosing activity */
    final contra_android activity;
    
    /**
     * Class constructor.
     * @param activity The enclosing activity
     */
    TerminateClickListener(contra_android activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cocos2dxActivity.terminateProcess();
    }
}
