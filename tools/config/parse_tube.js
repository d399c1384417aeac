function parse_tube(cb) {
  try {
    var urls = [], seen = {};
    function add(u, size, hint) {
      if (!u || u.indexOf('blob:') == 0) return;
      u = new URL(u, location.href).href;
      if (seen[u]) return;
      seen[u] = 1;
      urls.push([u, size, hint]);
    }
    var videos = document.querySelectorAll('video');
    for (var i = 0; i < videos.length; i++) {
      var v = videos[i], size = (v.videoWidth || v.width || 0) + 'x' + (v.videoHeight || v.height || 0);
      add(v.currentSrc || v.getAttribute('src'), size, 'video');
      var sources = v.querySelectorAll('source');
      for (var j = 0; j < sources.length; j++) add(sources[j].getAttribute('src'), size, sources[j].type || 'video');
    }
    var links = document.querySelectorAll('a[href]');
    for (var k = 0; k < links.length; k++) {
      if (/\.(mp4|webm|m3u8|mov|mkv|3gp|m4a|mp3)(\?|#|$)/i.test(links[k].href)) add(links[k].href, '0x0', 'link');
    }
    var image = document.querySelector('meta[property="og:image"]');
    var result = {urls: urls, title: document.title, image: image ? image.content : ''};
    if (urls.length) cb.success(result); else cb.fail('no video', JSON.stringify(result));
  } catch (e) {
    cb.fail(String(e), '{}');
  }
}
