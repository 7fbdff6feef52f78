#!/usr/bin/env python3
"""Writes the route tables (ARouter$$Group$$<group>.java) of the groups that have no generated
table in the tree, from the @Route annotations of the files listed in sources.txt, and the
interceptor and provider tables (ARouter$$Interceptors$$app, ARouter$$Providers$$app) that ARouter's
annotation processor writes from the @Interceptor classes and the IProvider @Route classes."""
import re, os, sys
written = []
root = sys.argv[1] if len(sys.argv) > 1 else '.'
groups = ['printCenter', 'rn', 'uiKit', 'user']
src = os.path.join(root, 'src/main/java')
routes = {g: [] for g in groups}
interceptors, providers = [], []

def source(cls):
    """The text of a class of src/main/java, or None."""
    for ext in ('.java', '.kt'):
        p = os.path.join(src, cls.replace('.', '/') + ext)
        if os.path.exists(p): return open(p, encoding='utf-8', errors='replace').read()

def pkg_of(t):
    return re.search(r'^package\s+([\w.]+)', t, re.M).group(1)

def resolve(name, t, pkg):
    if '.' in name: return name
    m = re.search(r'^import\s+([\w.]+\.%s)\b' % name, t, re.M)
    return m.group(1) if m else pkg + '.' + name

def supertypes(head, t, pkg):
    head = re.sub(r'<[^<>]*>', '', re.sub(r'\([^)]*\)', '', head))
    names = re.split(r'[\s,]+', re.sub(r'\b(implements|extends)\b|:', ',', head))
    return [resolve(n, t, pkg) for n in names if re.match(r'^[\w.]+$', n)]

def is_provider(itf):
    """Whether the interface is IProvider or extends it (ARouter's own services do)."""
    if itf == 'com.alibaba.android.arouter.facade.template.IProvider': return True
    if itf.startswith('com.alibaba.android.arouter.facade.service.'): return True
    t = source(itf)
    m = t and re.search(r'interface\s+%s\b([^{]*)' % itf.rsplit('.', 1)[1], t)
    return bool(m) and any(is_provider(i) for i in supertypes(m.group(1), t, pkg_of(t)))

for f in open(os.path.join(root, 'sources.txt')).read().split():
    p = os.path.join(src, f)
    if not os.path.exists(p): continue
    t = open(p, encoding='utf-8', errors='replace').read()
    for m in re.finditer(r'@Interceptor\(([^)]*)\)\s*(?:public\s+|open\s+|final\s+)*class\s+(\w+)', t):
        interceptors.append((int(re.search(r'priority\s*=\s*(-?\d+)', m.group(1)).group(1)), pkg_of(t) + '.' + m.group(2)))
    for m in re.finditer(r'@Route\(([^)]*)\)\s*(?:@\w+(?:\([^)]*\))?\s*)*(?:public\s+|open\s+|abstract\s+|final\s+|internal\s+)*(?:class|object)\s+(\w+)([^{]*)', t):
        args, cls, head = m.groups()
        path = re.search(r'path\s*=\s*(?:"([^"]+)"|([\w.]+))', args)
        if not path: continue
        if path.group(2):  # a constant: const val / static final String in this file or its class
            owner, _, const = path.group(2).rpartition('.')
            c = re.search(r'\b%s\s*(?::\s*String\s*)?=\s*"([^"]+)"' % const,
                          source(resolve(owner, t, pkg_of(t))) or t if owner else t)
            if not c: continue
        path = path.group(1) or c.group(1)
        g = path.split('/')[1]
        pkg = re.search(r'^package\s+([\w.]+)', t, re.M).group(1)
        kind = 'ACTIVITY' if 'Activity' in head or cls.endswith('Activity') else 'FRAGMENT' if 'Fragment' in head else 'PROVIDER'
        if kind == 'PROVIDER':
            # Keyed as the processor keys them: by each direct interface that extends IProvider,
            # or by the class itself where it implements IProvider directly.
            for itf in supertypes(head, t, pkg):
                if is_provider(itf):
                    key = pkg + '.' + cls if itf.endswith('.IProvider') else itf
                    providers.append((key, path, pkg + '.' + cls, g))
        if g not in routes: continue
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
    written.append(name)
    print(g, len(rs), name)

def table(name, template, imports, arg, lines, doc):
    out = ['package com.alibaba.android.arouter.routes;', '']
    out += ['import %s;' % c for c in sorted(set(imports))]
    out += ['', 'import java.util.Map;', '', '/**', ' * ' + doc, ' */',
            'public class ARouter$$%s$$app implements %s {' % (name, template), '  @Override',
            '  public void loadInto(%s) {' % arg] + lines + ['  }', '}', '']
    p = 'com/alibaba/android/arouter/routes/ARouter$$%s$$app.java' % name
    open(os.path.join(src, p), 'w').write('\n'.join(out))
    written.append(p)
    print(name, len(lines), p)

interceptors.sort()
table('Interceptors', 'IInterceptorGroup', ['com.alibaba.android.arouter.facade.template.IInterceptorGroup',
      'com.alibaba.android.arouter.facade.template.IInterceptor'] + [c for _, c in interceptors],
      'Map<Integer, Class<? extends IInterceptor>> interceptors',
      ['    interceptors.put(%d, %s.class);' % (pr, c.rsplit('.', 1)[1]) for pr, c in interceptors],
      'The @Interceptor classes by priority, in the form of the generated tables.')
providers.sort()
table('Providers', 'IProviderGroup', ['com.alibaba.android.arouter.facade.enums.RouteType',
      'com.alibaba.android.arouter.facade.model.RouteMeta', 'com.alibaba.android.arouter.facade.template.IProviderGroup']
      + [c for _, _, c, _ in providers], 'Map<String, RouteMeta> providers',
      ['    providers.put("%s", RouteMeta.build(RouteType.PROVIDER, %s.class, "%s", "%s", null, -1, -2147483648));'
       % (key, c.rsplit('.', 1)[1], path, g) for key, path, c, g in providers],
      'The IProvider @Route classes by their service type, in the form of the generated tables.')

# Only the files listed in sources.txt are built: list every table written here.
listed = open(os.path.join(root, 'sources.txt')).read().split()
if set(written) - set(listed):
    open(os.path.join(root, 'sources.txt'), 'w').write('\n'.join(sorted(set(listed + written))) + '\n')
