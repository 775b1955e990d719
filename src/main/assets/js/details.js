// Article page: pictures in the content fit the screen's width.
window.onload = function () {
    var images = document.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++) {
        images[i].removeAttribute("width");
        images[i].removeAttribute("height");
    }
};
