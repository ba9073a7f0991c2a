package com.welvelia.vvm.calls;

import com.welvelia.vvm.data.model.BasicCall;

/**
 * A call that carries the URL of its message content
 *
 */
public class UrlMessage extends BasicCall {

    private static final String LOG_TAG = "[VVM "
        + UrlMessage.class.getSimpleName() + "]";
    /**
     * Stays null until setUrl is called, and toString then shows {UrlMsg:null}.
     */
    private String url;

    /**
     * @param url
     *            the url to set
     */
    public final void setUrl(final String url) {
        this.url = url;
    }

    /**
     * @return the url
     */
    public final String getUrl() {
        return url;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.welvelia.vvm.data.model.BasicCall#toString()
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(super.toString());
        // The URL is appended after the BasicCall text, so logs show it next to the call fields.
        builder.append(" {UrlMsg:").append(url).append("}");
        return builder.toString();
    }
}
