/*
 * Stand-in for the mobile backend SDK's completion callback (see NCMB): e is null on success.
 */
package com.nifty.cloud.mb.core;

public interface DoneCallback {

    void done(NCMBException e);
}
