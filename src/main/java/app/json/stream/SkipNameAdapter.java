package app.json.stream;

import com.google.gson.internal.bind.d_2;
import com.google.gson.internal.t;

import java.io.IOException;

/**
 * Lets a pending name be read as a value by relabelling the buffered token.
 */
final class SkipNameAdapter extends t {

    @Override
    public void a(JsonStreamReader reader) throws IOException {
        if (reader instanceof d_2) {
            ((d_2)reader).B();
        } else {
            int tokenType = reader.peeked;
            // When peeked is 0, doPeek fills it before the token is checked.
            if (tokenType == 0) {
                tokenType = reader.doPeek();
            }

            // re-labels the pending name token; any other token is an error
            if (tokenType == 13) {
                reader.peeked = 9;
            } else if (tokenType == 12) {
                reader.peeked = 8;
            } else {
                // Any other token throws and leaves peeked unchanged.
                if (tokenType != 14) {
                    throw new IllegalStateException("Expected a name but was " + reader.peek() + reader.locationString());
                }

                reader.peeked = 10;
            }
        }

    }
}
