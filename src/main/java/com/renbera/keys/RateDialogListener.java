/*
 * Handles the three buttons of the rate dialog in MainActivity. Rate sets "rated" and opens the
 * store page, Share sends a plain-text share intent, and Close dismisses the dialog.
 */
package com.renbera.keys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

class RateDialogListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    RateDialogListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // rate
            {
                SharedPreferences sp = mainActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
                // commit writes synchronously, and the flag is stored before the store is opened,
                // so it is set even when no store app can be launched.
                sp.edit().putBoolean("rated", true).commit();

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // The market scheme opens the store page for this app's own package name.
                    intent.setData(Uri.parse("market://details?id=" + mainActivity.getPackageName()));

                    mainActivity.startActivity(intent);
                } catch (Exception e) {
                    // No Market client
                    e.printStackTrace();
                    // Any exception from launching, such as no activity handling the market link,
                    // ends in a long toast instead of a crash.
                    Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.error_no_market_client), Toast.LENGTH_LONG).show();
                }
            }
            break;
            case DialogInterface.BUTTON_NEUTRAL:
                // share
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(R.string.info_share));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(R.string.title_share));

                // With a text/plain type the system offers every app that accepts plain-text
                // shares; the text and subject come from string resources.
                shareIntent.setType("text/plain");
                mainActivity.startActivity(shareIntent);
            }
            break;
            case DialogInterface.BUTTON_NEGATIVE: {
                dialog.dismiss();
            }
            break;
        }
    }
}
