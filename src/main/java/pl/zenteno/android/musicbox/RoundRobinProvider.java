/*
 * Subclass of q whose overrides return fixed values: 5, true, the name round_robin, a new
 * RoundRobinLoadBalancer around the given helper, and a u.c made from "no service config" for any
 * map.
 */
package pl.zenteno.android.musicbox;

import io.grpc.p;
import io.grpc.q;
import io.grpc.u;

import java.util.Map;

public final class RoundRobinProvider extends q {
    public static final int priority = 0;

    @Override
    public int c() {
        return 5;
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public String b() {
        return "round_robin";
    }

    @Override
    public p a(p.d helper) {
        return new RoundRobinLoadBalancer(helper);
    }

    @Override
    public u.c e(Map<String, ?> map) {
        return u.c.a("no service config");
    }
}
