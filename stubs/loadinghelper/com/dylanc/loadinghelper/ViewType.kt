// Stand-in for the LoadingHelper library's ViewType (com.dylanc.loadinghelper.ViewType), which the
// registry doesn't serve: the keys a LoadingHelper registers its state views under.
package com.dylanc.loadinghelper

enum class ViewType {
    LOADING, CONTENT, ERROR, EMPTY
}
