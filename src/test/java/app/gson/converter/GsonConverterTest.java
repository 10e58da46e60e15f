/*
 * Checks three things about the client's Gson converter: it writes a request DTO as JSON, it reads
 * the reply back into a DTO, and it rejects a reply that has more content after its JSON value.
 * client builds a Retrofit service over OkHttp with two interceptors: a fixed Userid header first,
 * then an optional extra one that may rewrite responses. Each test builds its own clients against
 * the per-test server that AppTest starts.
 */
package app.gson.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonIOException;
import com.google.gson.stream.MalformedJsonException;
import com.zenmezo.beautybox.AppTest;
import com.zenmezo.beautybox.network.service.IBackendService;

import org.junit.Test;

import java.util.Date;

import model.transport.dto.BasketDto;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The app's backend client, built as BaseActivity builds it, converting through GsonConverterFactory.
 * Robolectric because Retrofit picks its Android platform when android.os.Build is on the class path.
 */
public class GsonConverterTest extends AppTest {

    /** The Gson every caller of the factory builds: Dates read as epoch millis, otherwise default (strict). */
    private static GsonBuilder appGson() {
        // Reads a Date from a JSON number of milliseconds since the epoch; getAsLong fails on a
        // value that is not numeric.
        return new GsonBuilder().registerTypeAdapter(Date.class,
                (JsonDeserializer<Date>) (json, t, c) -> new Date(json.getAsJsonPrimitive().getAsLong()));
    }

    /**
     * Interceptors run in the order they are added. The header goes on first, so the extra
     * interceptor sees the tagged request and is the first to see the response on its way back.
     */
    private IBackendService client(Gson gson, Interceptor extra) {
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Userid", "conv-user").build()));
        // A null extra leaves only the header interceptor.
        if (extra != null) http.addInterceptor(extra);
        // Points at the per-test server and converts bodies only through the Gson factory under
        // test.
        return new Retrofit.Builder().baseUrl(server.url()).addConverterFactory(GsonConverterFactory.create(gson))
                .client(http.build()).build().create(IBackendService.class);
    }

    @Test
    public void requestBodyIsWrittenAsJsonAndTheResponseRead() throws Exception {
        // The first call creates the basket that the second call renames.
        IBackendService backend = client(appGson().create(), null);
        BasketDto basket = backend.newBasket("Summer").execute().body();
        // An accented name checks that the text survives being written to JSON and read back.
        basket.setName("Crème été");
        BasketDto renamed = backend.updateBasket(basket).execute().body();
        // A matching id and the new name show that the reply was parsed into a BasketDto.
        assertEquals(basket.getId(), renamed.getId());
        assertEquals("Crème été", renamed.getName());
    }

    /**
     * The backend's answer with "{}" appended. With the callers' strict Gson the leftover check's peek
     * fails on the second value; with a lenient Gson the check itself throws JsonIOException.
     */
    @Test
    public void responseWithContentAfterTheJsonValueFails() throws Exception {
        // Reads the real body as a string and passes it on with a second JSON value appended,
        // keeping the original content type.
        Interceptor trailing = chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), response.body().string() + " {}")).build();
        };
        // Strict Gson rejects the second value while checking for leftover content.
        try {
            client(appGson().create(), trailing).newBasket("Winter").execute();
            fail("trailing content was accepted");
        } catch (MalformedJsonException expected) {
        }
        // Lenient Gson can read the second value, so the leftover check reports it as not
        // consumed.
        try {
            client(appGson().setLenient().create(), trailing).newBasket("Winter").execute();
            fail("trailing content was accepted");
        } catch (JsonIOException e) {
            assertEquals("JSON document was not fully consumed.", e.getMessage());
        }
    }
}
