package com.zenrelia.sfv.util;

import android.content.Context;

import java.io.File;

/**
 * Local dos arquivos baixados pelo aplicativo.
 */
public class FileManager {

	/** Nome do pacote de atualizacao gravado em Context.getFilesDir(). */
	public static final String UPDATE_APP_NAME = "sfv_update.apk";

	private Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	/** Pasta dos arquivos de sincronizacao (FOLDER_VENIX_DATA dentro da area interna do app); pode ainda nao existir. */
	public File getFileDir() {
		return new File(context.getFilesDir(), Parametros.FOLDER_VENIX_DATA);
	}
}
