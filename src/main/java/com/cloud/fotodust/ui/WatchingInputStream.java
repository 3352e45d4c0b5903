package com.cloud.fotodust.ui;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tracks how many bytes have been consumed and reports progress to the listener after each bulk
 * read or skip.
 */
public class WatchingInputStream extends FilterInputStream {
    private ProgressListener listener ;

    private long position = 0 ;

    private long marked = 0 ;

    public WatchingInputStream(InputStream source, ProgressListener listener) {
        super(source);
        this.listener = listener ;
    }

    @Override public int read(byte[] buffer, int offset, int count) throws IOException {
        int length = super.read(buffer, offset, count);
        this.position += length ;
        report();
        return length ;
    }

    @Override public synchronized void reset() throws IOException {
        super.reset();
        // Rewinds the count to the mark, so bytes that are read again are not counted twice.
        this.position = marked ;
    }

    @Override public synchronized void	mark(int readlimit){
        super.mark(readlimit);
        this.marked = this.position ;
    }

    @Override public long skip(long byteCount) throws IOException {
        byteCount = super.skip(byteCount);
        this.position += byteCount ;
        report();
        return byteCount ;
    }

    private void report(){
        ProgressListener listener = this.listener;
        if(listener == null){ return ; }
        try {
            // The total is only an estimate, because available() may report fewer bytes than
            // actually remain.
            listener.onAdvance(this.position, this.position +  in.available());
        } catch (IOException e) {
            // If available() fails, the length is reported as 0.
            this.listener.onAdvance(this.position, 0);
        }
    }

    /**
     * This interface can be called back to alert anyone interested
     * in progress of this stream.
     */
    public interface ProgressListener {
        public void onAdvance(long position, long length);
    }
}
