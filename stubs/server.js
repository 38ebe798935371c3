// The app's back end, stood in: node stubs/server.js [port]. Answers come from the request and the data below.
const tenants = {
  'bDEwODM=': { name: '龙畅', lat: 30.6, lng: 104.0, playType: 1, showIntegral: true, mianYang: false, uniApp: true, templates: [
    { id: '1', name: '新闻', status: 1, cols: [['首页', 'home', '1'], ['视频', 'video', '3'], ['听', 'play', '9'], ['我的', 'mine', '2']] },
    { id: '2', name: '视频', status: 1, cols: [['视频', 'video', '3'], ['首页', 'home', '1']] }] },
  mianyang: { name: '绵阳', lat: 31.5, lng: 104.7, playType: 2, showIntegral: false, mianYang: true, uniApp: false, templates: [
    { id: '1', name: '绵阳', status: 1, cols: [['新闻', 'news', '1'], ['电台', 'play', '9']] }] },
};
const users = { 'demo-token': { id: '1001', nickName: '访客' } };
const scores = { 1: 5, 2: 2, 3: 3, 6: 1, 7: 2 };
const tracked = [];

function answer(req, path, q, body) {
  const base = `http://${req.headers.host}/`, id = req.headers.tenant, tenant = tenants[id], user = users[req.headers.token];
  if (path === '/config') {
    const t = tenant && tenant.templates.find((x) => (q.get('templateId') ? x.id === q.get('templateId') : x.status));
    const { name, lat, lng, templates, ...config } = tenant || {}, media = `${base}media/${encodeURIComponent(id)}/`;
    return t && { ...config, templateId: t.id, templates: templates.map(({ cols, ...x }) => x), musicUrl: media + 'music.mp3',
      radioUrl: media + 'radio.mp3', bottoms: t.cols.map(([title, jumpId, jumpContentType]) => ({ title, jumpId, jumpContentType, url: base + jumpId })) };
  }
  if (path === '/tenant') {
    const far = (k) => (tenants[k].lat - q.get('lat')) ** 2 + (tenants[k].lng - q.get('lng')) ** 2;
    const near = Object.keys(tenants).reduce((a, b) => (far(b) < far(a) ? b : a));
    return { tenant: near, name: tenants[near].name };
  }
  if (path === '/upgrade') return { version: q.get('version') < '1.1' ? '1.1' : null };
  if (path === '/protocol') return { version: '2026.12' };
  if (path === '/user') return user && { ...user, token: req.headers.token };
  if (path === '/integral') return user && scores[body.rule] && { score: scores[body.rule] };
  if (path === '/track') return req.method === 'GET' ? tracked : { count: tracked.push({ tenant: id, ...body }) };
}

require('http').createServer((req, res) => {
  let data = '';
  req.on('data', (c) => (data += c)).on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    let reply;
    try { reply = answer(req, url.pathname, url.searchParams, data ? JSON.parse(data) : {}); } catch (e) {}
    res.writeHead(reply ? 200 : 400).end(JSON.stringify(reply || { error: 'refused' }));
  });
}).listen(Number(process.argv[2] || 8089), '127.0.0.1');
