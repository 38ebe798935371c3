// Stand-in for the app's back end: node stubs/server.js [port]. Answers are computed from the
// request (tenant and token headers) and the in-memory data below.
const http = require('http');
const col = (title, jumpId, jumpContentType) => ({ title, jumpId, jumpContentType });
const tenants = {
  'bDEwODM=': { name: '龙畅', lat: 30.6, lng: 104.0, playType: 1, showIntegral: true, mianYang: false, uniApp: true,
    templates: [
      { id: '1', name: '新闻', status: 1, cols: [col('首页', 'home', '1'), col('视频', 'video', '3'), col('听', 'play', '9'), col('我的', 'mine', '2')] },
      { id: '2', name: '视频', status: 1, cols: [col('视频', 'video', '3'), col('首页', 'home', '1')] },
      { id: '3', name: '旧版', status: 0, cols: [col('首页', 'home', '1')] }] },
  mianyang: { name: '绵阳', lat: 31.5, lng: 104.7, playType: 2, showIntegral: false, mianYang: true, uniApp: false,
    templates: [{ id: '1', name: '绵阳', status: 1, cols: [col('新闻', 'news', '1'), col('电台', 'play', '9')] }] },
};
const users = { 'demo-token': { id: '1001', nickName: '访客' } };
const scores = { 1: 5, 2: 2, 3: 3, 6: 1, 7: 2 };
const latest = [1, 1];
const records = { integral: [], track: [] };

function answer(req, url, body) {
  const base = `http://${req.headers.host}/`, q = (k) => url.searchParams.get(k);
  const tenantId = req.headers.tenant, tenant = tenants[tenantId], user = users[req.headers.token];
  const path = url.pathname.slice(1);
  if (req.method === 'GET' && records[path]) return [200, records[path]];
  switch (path) {
    case 'config': {
      const t = tenant && tenant.templates.find((x) => (q('templateId') ? x.id === q('templateId') : x.status === 1));
      if (!t) return [404, { error: 'unknown tenant or template' }];
      const media = `${base}media/${encodeURIComponent(tenantId)}/`;
      return [200, { templateId: t.id, templates: tenant.templates.map(({ id, name, status }) => ({ id, name, status })),
        bottoms: t.cols.map((c) => ({ ...c, url: `${base}page/${c.jumpId}` })), playType: tenant.playType,
        showIntegral: tenant.showIntegral, mianYang: tenant.mianYang, uniApp: tenant.uniApp,
        musicUrl: media + 'music.mp3', radioUrl: media + 'radio.mp3' }];
    }
    case 'upgrade': {
      const v = (q('version') || '0').split('.').map(Number), i = latest.findIndex((n, k) => n !== (v[k] || 0));
      return [200, { version: i >= 0 && latest[i] > (v[i] || 0) ? latest.join('.') : null }];
    }
    case 'protocol': return [200, { version: '2026.12' }];
    case 'user': return user ? [200, { ...user, token: req.headers.token }] : [401, { error: 'not signed in' }];
    case 'tenant': {
      const d = (t) => (t.lat - q('lat')) ** 2 + (t.lng - q('lng')) ** 2;
      const id = Object.keys(tenants).reduce((a, b) => (d(tenants[b]) < d(tenants[a]) ? b : a));
      return [200, { tenant: id, name: tenants[id].name }];
    }
    case 'integral':
      if (!user) return [401, { error: 'not signed in' }];
      if (!scores[body.rule]) return [400, { error: 'unknown rule' }];
      records.integral.push({ tenant: tenantId, user: user.id, ...body });
      return [200, { score: scores[body.rule] }];
    case 'track':
      records.track.push({ tenant: tenantId, ...body });
      return [200, { count: records.track.length }];
  }
  return [404, { error: 'not found' }];
}

http.createServer((req, res) => {
  let data = '';
  req.on('data', (c) => (data += c));
  req.on('end', () => {
    let [status, reply] = [400, null];
    try { [status, reply] = answer(req, new URL(req.url, 'http://localhost'), data ? JSON.parse(data) : {}); } catch (e) { reply = { error: String(e) }; }
    res.writeHead(status, { 'Content-Type': 'application/json' }).end(JSON.stringify(reply));
  });
}).listen(Number(process.argv[2] || 8089), '127.0.0.1');
