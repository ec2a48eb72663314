/*
 * Stateless static helpers that work only on their arguments and the platform: a widget refresh
 * broadcast, reading a raw resource as text, adjusting PendingIntent flags, a two-button dialog
 * and an hours, minutes and seconds conversion.
 */
package pl.zenteno.android.musicbox;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import pl.zenteno.android.musicbox.widget.WidgetProvider;

public final class AppUtils {
    /**
     * Asks every placed widget to redraw from the current preferences.
     */
    public static void refreshWidget(Context context) {
        ComponentName provider = new ComponentName(context, WidgetProvider.class);
        // When no widget is placed this is an empty array, and the broadcast still goes out.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        // Setting the component makes the broadcast explicit, so only WidgetProvider receives it,
        // along with the ids.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * The raw resource as UTF-8 text; id 0, which getIdentifier gives for a missing name, gives
     * null.
     */
    public static String readRawResource(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at end of stream, so a resource of
            // any length is read whole.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // The bytes are decoded only after all of them are in, so a multi-byte character split
            // across two chunks still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, so a null result only ever means id 0.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds FLAG_IMMUTABLE from API 23 on, where the platform has it.
     */
    public static int pendingIntentFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For example, FLAG_CANCEL_CURRENT becomes FLAG_CANCEL_CURRENT | FLAG_IMMUTABLE on API
            // 23 and later.
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * The negative button only closes the dialog.
     */
    public static void showDialog(AppCompatActivity activity, int titleRes, String message,
                                  int positiveRes, int negativeRes,
                                  DialogInterface.OnClickListener positive) {
        new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
                .setTitle(titleRes)
                .setMessage(message)
                .setPositiveButton(positiveRes, positive)
                .setNegativeButton(negativeRes, null)
                .show();
    }

    public static long toSeconds(int hours, int minutes, int seconds) {
        // The long literals make the sum long, so large hours do not overflow int: 1, 30, 15 gives
        // 3600 + 1800 + 15 = 5415.
        return hours * 3600L + minutes * 60L + seconds;
    }
}
