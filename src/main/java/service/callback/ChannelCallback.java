package service.callback;

import service.model.ChannelInfo;

/** The channel request's answer: the reply status with the channel, or the failure. */
public interface ChannelCallback {
    /**
     * ChannelManager calls this only with status 1.
     */
    void onSuccess(int status, ChannelInfo channel);

    void onError(int code, String message);
}
