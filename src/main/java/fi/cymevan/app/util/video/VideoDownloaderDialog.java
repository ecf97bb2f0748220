/*
 * Downloads a video package as a zip archive into a folder on external storage and unpacks it
 * there, inside a dialog. The download button starts a DownloadFileAsync task, which streams the
 * URL from VideoHelper into temp.zip and reports percent progress. When it finishes, it either
 * shows the connection failure text or starts an UnzipFileAsync task on the same folder and file
 * name. The unzip task writes the entries beside the archive, deletes the archive and shows
 * success or failure with the done button. The two failure flags are written on background threads
 * and read in onPostExecute, and cancelling the dialog cancels each task that was created and
 * removes the temp file.
 */
package fi.cymevan.app.util.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fi.cymevan.app.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class VideoDownloaderDialog extends DialogFragment {
    /**
     * Temporary archive inside mPath: the download task writes it, the unzip task reads it, and it
     * is deleted after extraction or on cancel.
     */
    private static final String ZIP_FILE = "temp.zip";
    /** Tag of the shown dialog, so showOnce does not open a second one. */
    private static final String TAG = "video_download";

    /**
     * Root of external storage plus VideoHelper.videoPath, computed when the instance is created;
     * it is both the download folder and the extraction folder.
     */
    private String mPath = Environment.getExternalStorageDirectory()
            + File.separator + VideoHelper.videoPath;

    ProgressBar mProgressBar;
    TextView mInfoText;
    TextView mDownloadButton;
    TextView mDoneButton;
    /**
     * Filled from the arguments in onCreateDialog and passed to startDownload by the download
     * button.
     */
    private String mVideoPackageName = "";
    /**
     * Both task fields stay null until their task starts, so onCancel cancels only the tasks that
     * exist.
     */
    DownloadFileAsync mDownloadFileAsync = null;
    UnzipFileAsync mUnzipFileAsync = null;

    /**
     * Set on the download thread when the folder is unusable or any exception occurs;
     * onPostExecute reads it to choose between the error text and extraction.
     */
    private boolean mConnectionFailure = false;
    /**
     * Set on the unzip thread on an IOException; onPostExecute uses it to pick the failure text.
     */
    private boolean mUnzipFailure = false;

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment; the
     * package name then still comes from the saved arguments.
     */
    public VideoDownloaderDialog() {
    }

    public VideoDownloaderDialog(String video) {
        // Kept in the arguments, so a dialog that the system recreates keeps its package.
        Bundle args = new Bundle();
        args.putString("video", video);
        setArguments(args);
    }

    /** Shows the dialog unless one is shown already, so pages that resume again do not stack them. */
    public void showOnce(FragmentManager manager) {
        if (manager.findFragmentByTag(TAG) == null) {
            show(manager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mVideoPackageName = getArguments().getString("video");
        Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

        // Use the Builder class for convenient dialog construction
        View view = View.inflate(getActivity(), R.layout.video_download_fragment_dialog, null);

        mInfoText = (TextView) view.findViewById(R.id.video_download_info);
        mInfoText.setTypeface(fontLight);

        mDownloadButton = (TextView) view.findViewById(R.id.download_button);
        mDownloadButton.setTypeface(fontExtraBold);
        mDownloadButton.setText(getString(R.string.download));
        // DownloadFileAsync.onPreExecute runs during execute and hides this button, so one dialog
        // starts one download from it.
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload(mVideoPackageName);
            }
        });

        mProgressBar = (ProgressBar) view.findViewById(R.id.video_download_progressbar);

        mDoneButton = (TextView) view.findViewById(R.id.done_button);
        mDoneButton.setTypeface(fontExtraBold);
        mDoneButton.setText(getString(R.string.ok));
        // dismiss does not go through onCancel, so the extracted files stay and no cancel toast is
        // shown.
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        Dialog dialog = builder.create();
        // A touch outside does not close the dialog; a cancel such as the back key still runs
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * cancel(true) makes the download loop stop at its next isCancelled check, and the cancelled
     * task skips onPostExecute, so no extraction follows; the partial temp.zip is then deleted.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mDownloadFileAsync != null){
            mDownloadFileAsync.cancel(true);
        }
        if (mUnzipFileAsync != null) {
            mUnzipFileAsync.cancel(true);
        }
        File tempFile = new File(mPath + File.separator + ZIP_FILE);
        Log.v("VideoDownloaderDialog", "Download canceled.");
        if (tempFile.exists()) {
            boolean deleted = tempFile.delete();
            Log.v("VideoDownloaderDialog", "Temp file " + (deleted ? "deleted" : "not deleted"));
        }
        Toast.makeText(getActivity(), R.string.download_canceled, Toast.LENGTH_LONG).show();
    }


    /**
     * getUrl returns null for an unknown package; new URL(null) then throws inside doInBackground,
     * and the dialog shows the connection failure text.
     */
    public void startDownload(String video) {
        String url = VideoHelper.getUrl(video, getResources());

        //start background task to download file
        mDownloadFileAsync = new DownloadFileAsync();
        mDownloadFileAsync.execute(url);
    }


    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Delete possible old temp.zip file
            File tempFile = new File(mPath + File.separator + ZIP_FILE);
            if (tempFile.exists()) {
                boolean deleted = tempFile.delete();
                if (deleted) {
                    Log.v("VideoDownloaderDialog", "temp file existed before download and was deleted");
                } else {
                    Log.e("VideoDownloaderDialog", "temp file existed before download and could not be deleted");
                }
            }

            mInfoText.setText(getString(R.string.downloading));
            mDownloadButton.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // A file with the folder's name blocks creation, so that case is reported as a
            // connection failure without any network access.
            File dir = new File(mPath + File.separator);
            if (!dir.isDirectory()) {
                if (dir.exists()) {
                    Log.e("VideoDownloaderDialog", mPath + " exists as non directory!");
                    mConnectionFailure = true;
                    return null;
                }
                Log.v("VideoDownloaderDialog", "creating directory " + mPath);
                dir.mkdirs();
            }

            try {

                URL url = new URL(urls[0]);

                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();
                Log.d("VideoDownloaderDialog", "Length of file: " + lengthOfFile);

                // download the file; both streams are closed also when it fails
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(mPath + File.separator + ZIP_FILE)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    // isCancelled is checked after each read of at most 1024 bytes, so a cancel
                    // ends the loop quickly and leaves a partial file for onCancel to delete.
                    while (true) {
                        int count = input.read(data);
                        if (count == -1 || isCancelled())
                            break;
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            } catch (Exception e) {
                mConnectionFailure = true;
                Log.e("VideoDownloaderDialog", e.toString());
            }
            // The result is unused; outcomes travel through the failure flags.
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("VideoDownloaderDialog", progress[0]);
            // Runs on the UI thread; the string is parsed back to the bar position, which for the
            // download is a percent.
            mProgressBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // AsyncTask calls onCancelled instead of this method for a cancelled task, so this
            // runs only after doInBackground returns normally.
            if (mConnectionFailure) {
                Log.v("VideoDownloaderDialog", "download failed");
                mInfoText.setText(getString(R.string.video_download_connection_failure));
                mProgressBar.setVisibility(View.GONE);
                mDoneButton.setVisibility(View.VISIBLE);
            } else {
                // after the download finished unzip the file ...
                mUnzipFileAsync = new UnzipFileAsync();
                // The folder and the file name arrive in doInBackground as params[0] and
                // params[1].
                mUnzipFileAsync.execute(mPath, ZIP_FILE);
            }
        }
    }

    class UnzipFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mInfoText.setText(getString(R.string.extracting));
            // The same bar was left at the download's last percent, so it is reset before counting
            // entries.
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String filePath = params[0];
            String fileName = params[1];

            // The streams are closed also when extracting fails
            try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(filePath + File.separator + fileName)))) {
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                // Progress here counts entries, not bytes: the bar's maximum is this fixed count,
                // and each entry moves it one step.
                int totalFilesInZip = 19;
                int currentFileIndex = 0;
                mProgressBar.setMax(totalFilesInZip);
                while ((ze = zis.getNextEntry()) != null) {

                    // The index is published before it is incremented, so the first entry shows 0.
                    publishProgress("" + currentFileIndex++);
                    String filename = ze.getName();

                    // Skip entries that would end up outside the target directory
                    String targetDir = new File(filePath).getCanonicalPath() + File.separator;
                    if (!new File(filePath + File.separator + filename).getCanonicalPath().startsWith(targetDir)) {
                        continue;
                    }

                    // Need to create directories if not exists, or
                    // it will generate an Exception...
                    if (ze.isDirectory()) {
                        File fmd = new File(filePath + File.separator
                                + filename);
                        fmd.mkdirs();
                        continue;
                    }

                    // A file entry overwrites any existing file of that name; if its parent folder
                    // was not created by an earlier directory entry, opening throws, which stops
                    // the whole extraction and sets mUnzipFailure.
                    try (FileOutputStream fout = new FileOutputStream(filePath + File.separator
                            + filename)) {
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    }
                    zis.closeEntry();
                }
            } catch (IOException e) {
                e.printStackTrace();
                mUnzipFailure = true;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("VideoDownloaderDialog", progress[0]);
            mProgressBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // The archive is deleted whether extraction succeeded or failed.
            File tempFile = new File(mPath + File.separator + ZIP_FILE);
            boolean deleted = tempFile.delete();
            Log.v("VideoDownloaderDialog", "temp file " + (deleted ? "deleted" : "not deleted"));

            mInfoText.setText(getString(mUnzipFailure ? R.string.video_extract_failure : R.string.video_download_ready));
            mProgressBar.setVisibility(View.GONE);
            mDoneButton.setVisibility(View.VISIBLE);
        }
    }
}
