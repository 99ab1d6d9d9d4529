/*
 * Shows a modal two-button dialog over Unity's current activity and reports the user's choice back
 * to the Unity object "AndroidSDKManager" through its OnDialogPopUpCallBack method.
 */
package com.garvevia.cubes.candy.story.pop.crush.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.unity3d.player.UnityPlayer;

public class PopupManager {

    public String unityReceiveGameObjectName = "AndroidSDKManger";


    public static void ShowDialogPopup(String title, String message, String yesLabel, String noLabel)
    {

        // The builder wraps UnityPlayer.currentActivity in the theme from GetTheme, so the dialog
        // gets that style whatever theme the game activity uses.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, GetTheme()));

        builder.setTitle(title);
        builder.setMessage(message);


        builder.setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Unity receives "0" for the positive button and "1" for the negative button.
                UnityPlayer.UnitySendMessage("AndroidSDKManager", "OnDialogPopUpCallBack", "0");
            }
        });

        builder.setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog

                UnityPlayer.UnitySendMessage("AndroidSDKManager", "OnDialogPopUpCallBack", "1");

            }
        });
        // Back and outside taps cannot close the dialog, so it closes only through one of the two
        // buttons.
        builder.setCancelable(false);
        builder.show();
    }


    public static  int  GetTheme()
    {

      return   android.R.style.Theme_Material_Light_Dialog;

    }
}
