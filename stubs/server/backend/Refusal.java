package backend;

/**
 * Stand-in backend (see Backend): a refused request. The server answers
 * {"result":0,"msg":message} with HTTP 200, as the app's server does for a wrong password, a missing
 * field or an unknown id.
 */
public class Refusal extends Exception {
    public Refusal(String message) {
        super(message);
    }
}
