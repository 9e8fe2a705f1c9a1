/*
 * Each open call must return a new stream from the start of the image, since Checker closes any
 * stream it reads.
 */
package com.meltatec.omgbase.utils.compress;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens the image to compress; each call gives a fresh stream from the start.
 */
public interface InputStreamProvider {

    InputStream open() throws FileNotFoundException;
}
