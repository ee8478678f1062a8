package com.seltarel.ppt.fragments

/**
 * Grid of template covers from the "相册" folder; the same page as CreativityFrg on another folder.
 */
class AlbumFrg : CreativityFrg() {
    init {
        fileName = "相册"
    }
}
