/*
 * Extracts a zip archive, read from a supplied stream or from a file path, into a target
 * directory. Both constructors create that directory up front. unzip then walks the entries,
 * skipping any whose canonical path leaves the directory or whose name contains .DS_Store, creates
 * parent folders and copies file bytes in 4 KB chunks. Any exception ends extraction and is only
 * logged.
 */
package com.velnenix.mobile;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String _zipFile;
	private String _location;
	private InputStream _zipIs;


	public Decompress(InputStream zipIs, String location) {
		_zipIs = zipIs;
		_location = location;

		// Entry names are appended to location by plain concatenation, so location must end with a
		// separator: "/data/x" plus "a.txt" gives "/data/xa.txt".
		_dirChecker("");
	}

	public Decompress(String zipFile, String location) {
		_zipIs = null;
		_zipFile = zipFile;
		_location = location;

		_dirChecker("");
	}

	public void unzip() {
		try  {
			ZipInputStream zin;
			if (_zipIs!=null) {
				zin= new ZipInputStream(_zipIs);
			}
			else {
				FileInputStream fin = new FileInputStream(_zipFile);
				zin = new ZipInputStream(fin);
			}
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("Decompress", "Unzipping " + ze.getName());
				if (!_isInsideLocation(ze.getName())) {
					Log.w("Decompress", "Skipping entry outside target folder: " + ze.getName());
					continue;
				}
				if (ze.getName().indexOf(".DS_Store")<0) { // Skip this file
					if(ze.isDirectory()) {
						_dirChecker(ze.getName());
					} else {
						// Parent folders are created here as well, since an archive need not list
						// a directory entry before the files inside it.
						int ndir=ze.getName().lastIndexOf("/");
						if (ndir>-1) {
							_dirChecker(ze.getName().substring(0, ndir));
						}
						FileOutputStream fout = new FileOutputStream(_location + ze.getName());

						byte[] buf=new byte[4096];
						int r;
						while ((r = zin.read(buf)) != -1) {
							fout.write(buf, 0, r);
						}
						zin.closeEntry();
						fout.close();
					}
				}
			}

			zin.close();

		} catch(Exception e) {
			Log.e("Decompress", "unzip", e);
		}
	}

	private boolean _isInsideLocation(String name) throws IOException {
		String base = new File(_location).getCanonicalPath();
		String target = new File(_location + name).getCanonicalPath();
		// The trailing separator stops a sibling such as /data/out2 from passing as inside
		// /data/out.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	private void _dirChecker(String dir) {
		File f = new File(_location + dir);

		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
