/*
 * Holds the connection result of a sign-in together with its account response, both stored as
 * given.
 */
package signin;

import common.AccountResponse;

import result.ConnectResult;

public final class SignInResponse {

    public final ConnectResult result;

    public final AccountResponse accountResponse;

    public SignInResponse(ConnectResult result, AccountResponse accountResponse) {
        this.result = result;
        this.accountResponse = accountResponse;
    }
}
