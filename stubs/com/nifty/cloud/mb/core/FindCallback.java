/*
 * Stand-in for the mobile backend SDK's query callback (see NCMB): the objects found, or e.
 */
package com.nifty.cloud.mb.core;

import java.util.List;

public interface FindCallback<T> {

    void done(List<T> results, NCMBException e);
}
