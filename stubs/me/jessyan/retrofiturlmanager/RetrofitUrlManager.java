// Stand-in for RetrofitUrlManager (per-request base URL switching): the library is not served by the registry.
// A request carrying header "Domain-Name: <name>" gets the scheme, host and port of the URL put for that
// name; its path and query are kept and the header is dropped.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitUrlManager {
    public static final String DOMAIN_NAME = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String name = request.header(DOMAIN_NAME);
            if (name == null) return chain.proceed(request);
            Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
            HttpUrl domain = domains.get(name);
            if (domain != null) {
                builder.url(request.url().newBuilder()
                        .scheme(domain.scheme())
                        .host(domain.host())
                        .port(domain.port())
                        .build());
            }
            return chain.proceed(builder.build());
        }
    };

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /** A null url forgets the domain (its requests then keep their own base URL). */
    public void putDomain(String domainName, String domainUrl) {
        if (domainUrl == null) domains.remove(domainName);
        else domains.put(domainName, HttpUrl.get(domainUrl));
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }
}
