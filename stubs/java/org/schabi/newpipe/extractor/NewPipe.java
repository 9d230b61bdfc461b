// Stand-in for the NewPipe extractor, written for this project because the registry does not serve
// the real one and the real service can't be reached here. It talks to the stand-in server whose
// base url is the system property stubs.server.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public final class NewPipe {
    private static final StreamingService SERVICE = new StreamingService();

    private NewPipe() {
    }

    /** Only service 0 exists. */
    public static StreamingService getService(int serviceId) throws ExtractionException {
        if (serviceId != 0) {
            throw new ExtractionException("no service with id " + serviceId);
        }
        return SERVICE;
    }
}
