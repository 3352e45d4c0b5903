// Stand-in for androidsizes' size (no registry here serves the library).
package com.sokolov.androidsizes;

public interface ISize {
    int width();

    int height();
}
