#!/usr/bin/env python3
"""Lists the HTTP paths of the app's Retrofit interfaces (the built files of sources.txt) that the
backend stand-in (stubs/backend) has no route for, with the number of places in the build that call
each method. The HttpApi (@Url) callers take their URLs from the React Native JS, which this tree
does not hold, so they have no paths here. Usage: python3 tools/api-routes.py [--all]"""
import os
import re
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
VERBS = ("GET", "POST", "PUT", "DELETE", "PATCH")


def norm(path):
    path = re.sub(r"^[a-z]+://[^/]+", "", path.split("?")[0])
    path = "/" + re.sub(r"/+", "/", path).lstrip("/")
    return re.sub(r"\{[^}]*\}", "{}", path)


def app_paths():
    built = [l.strip() for l in open(os.path.join(ROOT, "sources.txt")) if l.strip()]
    texts = {}
    for rel in built:
        p = os.path.join(ROOT, "src/main/java", rel)
        if os.path.exists(p):
            texts[rel] = open(p, encoding="utf-8", errors="replace").read()
    ann = re.compile(r'@(?:retrofit2\.http\.)?(' + "|".join(VERBS) + r')\(\s*(?:value\s*=\s*)?"([^"]*)"\s*\)'
                     r'(?:\s*@[\w.]+(?:\([^)]*\))?)*\s*(?:suspend\s+fun\s+|[\w<>,.?\s\[\]]+?\s)(\w+)\s*\(', re.S)
    found = []
    for rel, text in texts.items():
        for verb, path, method in ann.findall(text):
            calls = sum(len(re.findall(r"[.:]" + method + r"\b", t)) for r, t in texts.items() if r != rel)
            found.append((verb, norm(path), method, rel, calls))
    return found


def backend_routes():
    routes = set()
    d = os.path.join(ROOT, "stubs/backend/backend")
    for name in os.listdir(d):
        text = open(os.path.join(d, name), encoding="utf-8").read()
        consts = dict(re.findall(r'static final String (\w+)\s*=\s*"([^"]*)"', text))
        for verb, expr in re.findall(r'\.on\("(\w+)",\s*([^,]+?),\s*r\s*->', text):
            parts = re.findall(r'"([^"]*)"|(\w+)', expr)
            path = "".join(s if s else consts.get(c, "{}") for s, c in parts)
            routes.add((verb, norm(path)))
        # routes registered in a loop over paths
        for paths, verb in re.findall(r'new String\[\]\{([^}]*)\}\)\s*backend\.on\("(\w+)",\s*path,', text):
            for p in re.findall(r'"([^"]*)"', paths):
                routes.add((verb, norm(p)))
        # routes registered in a loop over actions
        for verb, pre, post in re.findall(r'\.on\("(\w+)",\s*"([^"]*)"\s*\+\s*action\s*\+?\s*"?([^",]*)"?,', text):
            for action in re.findall(r'new String\[\]\{([^}]*)\}', text):
                for a in re.findall(r'"([^"]*)"', action):
                    routes.add((verb, norm(pre + a + post)))
    return routes


def main():
    routes = backend_routes()
    missing = []
    for verb, path, method, rel, calls in app_paths():
        alt = "/" + path.split("/", 2)[2] if path.count("/") > 1 else path
        if (verb, path) in routes or (verb, alt) in routes:
            continue
        missing.append((calls, verb, path, method, rel))
    seen = set()
    for calls, verb, path, method, rel in sorted(missing, key=lambda m: (-m[0], m[2])):
        if (verb, path) in seen or (calls == 0 and "--all" not in sys.argv):
            continue
        seen.add((verb, path))
        print(f"{calls:3d} {verb:6s} {path}  {method}  {rel}")


if __name__ == "__main__":
    main()
