// Stand-in for ExoPlayer's offline.DownloadAction: a request to download (or remove) media, with the app's data.
package com.google.android.exoplayer2.offline;

public class DownloadAction {
    public boolean isRemoveAction;
    public byte[] data;
}
