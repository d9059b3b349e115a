/*
 * Stand-in for ShowcaseView under the shortened names the code calls it by (no served package has them): the
 * listener of a showcase's showing and hiding.
 */
package com.github.amlcurran.showcaseview;

public interface i {

    void a();

    void b();

    void c();
}
