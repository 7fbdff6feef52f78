#!/usr/bin/env python3
"""Writes the route tables (ARouter$$Group$$<group>.java) of the groups that the first commit ships
no generated table for, from the @Route annotations of the files listed in sources.txt."""
import re, os, sys
root = sys.argv[1] if len(sys.argv) > 1 else '.'
groups = ['printCenter', 'rn', 'uiKit', 'user']
src = os.path.join(root, 'src/main/java')
routes = {g: [] for g in groups}
for f in open(os.path.join(root, 'sources.txt')).read().split():
    p = os.path.join(src, f)
    if not os.path.exists(p): continue
    t = open(p, encoding='utf-8', errors='replace').read()
    for m in re.finditer(r'@Route\(([^)]*)\)\s*(?:@\w+(?:\([^)]*\))?\s*)*(?:public\s+|open\s+|abstract\s+|final\s+|internal\s+)*(?:class|object)\s+(\w+)([^{]*)', t):
        args, cls, head = m.groups()
        path = re.search(r'path\s*=\s*"([^"]+)"', args)
        if not path: continue
        path = path.group(1)
        g = path.split('/')[1]
        if g not in routes: continue
        pkg = re.search(r'^package\s+([\w.]+)', t, re.M).group(1)
        kind = 'ACTIVITY' if 'Activity' in head or cls.endswith('Activity') else 'FRAGMENT' if 'Fragment' in head else 'PROVIDER'
        routes[g].append((path, pkg + '.' + cls, kind))
for g, rs in routes.items():
    if not rs: continue
    rs.sort()
    imports = sorted(set(c for _, c, _ in rs))
    out = ['package com.alibaba.android.arouter.routes;', '',
           'import com.alibaba.android.arouter.facade.enums.RouteType;',
           'import com.alibaba.android.arouter.facade.model.RouteMeta;',
           'import com.alibaba.android.arouter.facade.template.IRouteGroup;']
    out += ['import %s;' % c for c in imports]
    out += ['', 'import java.util.Map;', '', '/**',
            ' * The "%s" group\'s routes (their @Route annotations), in the form of the generated tables.' % g,
            ' */', 'public class ARouter$$Group$$%s implements IRouteGroup {' % g, '  @Override',
            '  public void loadInto(Map<String, RouteMeta> atlas) {']
    for path, c, kind in rs:
        out.append('    atlas.put("%s", RouteMeta.build(RouteType.%s, %s.class, "%s", "%s", null, -1, -2147483648));'
                   % (path, kind, c.rsplit('.', 1)[1], path.lower(), g))
    out += ['  }', '}', '']
    name = 'com/alibaba/android/arouter/routes/ARouter$$Group$$%s.java' % g
    open(os.path.join(src, name), 'w').write('\n'.join(out))
    print(g, len(rs), name)
