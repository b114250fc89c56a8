// Stand-in for Agora RTM 1.x, which no registry here serves: a small working replacement in which
// the RtmClients of one JVM log in, join channels and send peer messages to each other.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
