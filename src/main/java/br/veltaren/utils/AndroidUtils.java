/*
 * Static Android helpers: a connectivity check through ConnectivityManager, and an alert with only
 * an OK button, titled with R.string.app_name. Its int overload resolves a string resource and
 * then delegates to the String overload.
 */
package br.veltaren.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AndroidUtils {

	/** Verifica se há uma rede conectada. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and that case is reported as no network.
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void alertDialog(Context context, int mensagem) {
		alertDialog(context, context.getString(mensagem));
	}

	public static void alertDialog(Context context, String mensagem) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.app_name))
				.setMessage(mensagem)
				.setPositiveButton("OK", null)
				.create()
				.show();
	}
}
