// Stand-in for the rate-us dialog library's result listener (not available; names as the app calls them).
package com.rateus.lib.b;

public interface a_2 {

    /** Rated. */
    void a();

    /** Sent feedback. */
    void b();

    /** Chose manual feedback. */
    void c();

    /** Cancelled. */
    void d();
}
