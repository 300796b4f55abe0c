// Stand-in in stubs/ for the Amazon In-App Purchasing library's user data response; the project
// asks for no user data, so the stand-in service makes none.
package com.amazon.device.iap.model;

public final class UserDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private RequestId requestId;
    private RequestStatus status;
    private UserData userData;

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    public UserData getUserData() {
        return userData;
    }
}
