package brimeren;

import java.io.IOException;

import okhttp3.Response;
import org.zeus.RequestResult;

/**
 * Turns the answer of a request run by org.zeus.RequestRunner into a result; null when it cannot.
 */
public abstract class HttpResponseParser<T> {
    public abstract RequestResult<T> parser(Response response) throws IOException;
}
