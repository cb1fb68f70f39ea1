/*
 * Downloads one URL into a local file and can resume a partial download. It runs on whatever
 * thread executes it as a Runnable. download() first opens a probe connection that only reads the
 * content length and compares it with the size of any existing file. It returns early when the two
 * sizes match, and deletes a file that is larger than the content. A second connection then asks
 * for the remaining bytes with a Range header and writes them through a RandomAccessFile at the
 * resume offset. It restarts at zero when the server does not send a partial response.
 */
package com.lannevio.hnxf.utils;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable
{
    // 下载的URL
    private String mURL;

    // 下载到本地的路径
    private String mLocalPath;

    private Context mContext;

    // 总共的长度

    private long mTotalSize;

    // 已经下载了多少

    private long mDownloadedSize = 0;

    // 下载的百分比

    private int mDownloadPercent;

    public DownloadTask(Context context,String url, String localPath)
    {
        mLocalPath = localPath;

        mURL = url;
        mContext=context;
    }

    @Override

    public void run()
    {
        download();
    }

    /**
     * Returns true when the file is already complete or the read loop ends without an exception,
     * and false on any failure. Each call works out its start offset again from the file's current
     * length on disk.
     */
    protected boolean download()
    {
        boolean isOk = true;
        File file = new File(mLocalPath);
        if (file.exists()) {
            // 多次开始下载均能实现断点续传
            // 记下已经下载的大小
            mDownloadedSize = file.length();
        } else {
            mDownloadedSize = 0;
        }

        HttpURLConnection connection = null;
        URL mUrl;

        try
        {
            mUrl = new URL(mURL);
            try {
                connection = (HttpURLConnection) mUrl.openConnection();

                // getContentLength gives -1 when the server sends no length, which is why the
                // oversize check below needs mTotalSize >= 0. The probe has no Range header, so
                // for example a 5000-byte resource with 5000 bytes already on disk returns true
                // here.
                mTotalSize = connection.getContentLength();
                if (mDownloadedSize == mTotalSize) {
                    // 已经下载完
                    return true;
                } else if (mTotalSize >= 0 && mDownloadedSize > mTotalSize) {
                    // 已经下载的内容，比文件还大，删除之后再下载
                    if (!file.delete()) {
                        // 未能删除成功，下载将不会设置起点
                        return false;
                    }
                    mDownloadedSize = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }finally {
                // This finally runs on every path, including the early returns above, so the
                // transfer below always opens a fresh connection.
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                    }
                }}
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
            return isOk;
        }
        InputStream is = null;

        RandomAccessFile randomAccessFile = null;
        try {
            isOk = true;
            connection = (HttpURLConnection) mUrl.openConnection();

            connection.setRequestProperty(
                    "Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            connection.setRequestProperty("Accept-Language", "zh-CN");
            connection.setRequestProperty("Referer", mURL);
            connection.setRequestProperty("Charset", "UTF-8");

            // With 3000 bytes already on disk the header reads "bytes=3000-", which asks the
            // server for everything from offset 3000 onward.
            connection.setRequestProperty("Range", "bytes=" + mDownloadedSize
                    + "-");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // 获得输入流
            is = connection.getInputStream();
            // A 200 answer carries the whole body, so keeping the old offset would write the full
            // content after the bytes already saved.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // 服务器未按Range续传，返回的是完整内容，从头写入
                mDownloadedSize = 0;
            }

            // 利用随机访问文件进行写入

            randomAccessFile = new RandomAccessFile(new File(mLocalPath),
                    "rwd");
            // With offset 3000, the first chunk received lands at byte 3000, directly after the
            // saved part.
            randomAccessFile.seek(mDownloadedSize);

            byte[] buffer = new byte[1024];
            int offset = 0;
            int curNum=0;
            // diff is the number of 1024-byte reads between percent updates, roughly one update
            // per 1% of the total; a 1,024,000-byte body gives diff 10.
            int diff=(int)mTotalSize/1024/100;
            // read may return fewer than 1024 bytes, so only offset bytes are written each time.
            while ((offset = is.read(buffer, 0, 1024)) != -1) {
                randomAccessFile.write(buffer, 0, offset);
                curNum++;
                // When the length is -1 no downloaded size is below it, so the division is
                // skipped. The percent uses the size before the current chunk is added, so on a
                // fresh 1,024,000-byte body the 10th read computes 9216*100/1024000 = 0.
                if (curNum==diff&&mDownloadedSize<mTotalSize) {
                    curNum=0;
                    mDownloadPercent = (int) (mDownloadedSize * 100 / mTotalSize);
                }
                mDownloadedSize += offset;
            }
        } catch (Exception e) {
            // Bytes written before the failure stay in the file, and that saved length is what the
            // next call resumes from.
            isOk = false;
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (connection != null)
                    connection.disconnect();
                if (randomAccessFile != null)
                    randomAccessFile.close();
            } catch (Exception e) {

            }
        }
        return isOk;
    }

}
