package pl.zenteno.android.musicbox;

import io.grpc.p;
import io.grpc.q;
import io.grpc.u;

import java.util.Map;

/**
 * Builds a new RoundRobinLoadBalancer per helper under the name "round_robin".
 */
public final class RoundRobinProvider extends q {
    public static final int priority = 0;

    @Override // io.grpc.q
    public int c() {
        return 5;
    }

    @Override // io.grpc.q
    public boolean d() {
        return true;
    }

    @Override // io.grpc.q
    public String b() {
        return "round_robin";
    }

    @Override // io.grpc.q
    public p a(p.d helper) {
        return new RoundRobinLoadBalancer(helper);
    }

    @Override // io.grpc.q
    public u.c e(Map<String, ?> map) {
        // Every config map, even an empty one, gets the same "no service config" result.
        return u.c.a("no service config");
    }
}
