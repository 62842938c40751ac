/*
 * Downloads the assets listed in a JSON array into one directory. Only if every asset succeeds
 * does it write an "ok" file that holds m.html with its placeholders filled in. Each entry's id
 * becomes the file name under dir, and its url gets the SDK version appended. A failed or
 * out-of-directory entry is skipped silently, which leaves count short.
 */
package com.rentanix.adlib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

final class AssetDownloadTask implements Runnable {

	final AdlibCore owner;
	private final String json;
	private final String dir;
	private int count;

	AssetDownloadTask(AdlibCore owner, String json, String dir) {
		this.owner = owner;
		this.json = json;
		this.dir = dir;
		this.count = 0;
	}

	public final void run() {
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = (JSONObject) array.get(i);
				String id = (String) o.get("id");
				String url = (String) o.get("url");

				if (url.indexOf("?") < 0) {
					url += "?";
				}

				url += "&ver=" + AdlibCore.sdkVersion;

				try {
					// dir is joined to id with no separator, so dir must end with one.
					File f = new File(dir + id);
					// The canonical-path check rejects ids such as "../x" that would resolve
					// outside dir.
					if (!isInsideDir(new File(dir), f)) {
						throw new Exception();
					}
					boolean ok = owner.downloadFile(url, f);
					if (ok) {
						count++;
					} else {
						throw new Exception();
					}
				} catch (Exception e) {
				}
			}

			// all assets downloaded: write the page with #name# placeholders turned into file:// paths
			if (count == array.length()) {

				// The marker file is created empty first and filled with the finished HTML at the
				// end.
				File f = new File(dir + "ok");
				f.createNewFile();

				String html = AdlibCore.readFile(dir + "m.html");
				File assetDir = new File(dir);
				File[] assetFiles = assetDir.listFiles(new PrefixFilenameFilter(
						this.owner, "i"));
				String filePrefix = "file://";

				for (int i = 0; i < assetFiles.length; i++) {
					String assetPath = assetFiles[i].getAbsolutePath();
					String placeholder = "#" + assetFiles[i].getName() + "#";
					html = html.replace(placeholder, filePrefix
							+ assetPath);
				}

				String api = owner.getConfig("api");
				// getConfig must not return null here; when it returns an empty string, #APPID#
				// stays in the page.
				if (!api.equals("")) {
					html = html.replace("#APPID#", api);
				}
				
				FileOutputStream fos = new FileOutputStream(f);
				// getBytes encodes with the platform's default charset.
				fos.write(html.getBytes());
				fos.close();

			}

		} catch (Exception e) {
		}
	}

	private static boolean isInsideDir(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		// Adding the separator stops a sibling such as /a/cachex from passing as inside /a/cache.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return f.getCanonicalPath().startsWith(basePath);
	}
}
