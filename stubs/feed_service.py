#!/usr/bin/env python3
"""Stand-in for the remote event feed service (http://feed.eventservice.example), which can't be
reached from here. It serves the feed items of a JSON file instead of a real news index.

    python3 stubs/feed_service.py ITEMS.json [port]        (default 8081)

ITEMS.json is a JSON list of feed items (see stubs/feed-items.json). The bot reaches the stand-in
as an HTTP proxy: start it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>. Only requests
with the header DEV_IX: TGBOT are answered.

  GET /api/v4/search       items whose title holds `query` (case aside), or whose location.id is
                           `location`, or whose category.id is `category`
  GET /api/v4/feed/global  all items, or those whose localDate is `date`; `minSize` keeps items
                           whose eventWeight is at least that
Both cut the result to page `page` of `pageSize` and answer {"items": [...]}.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


def search(items, q):
    if "query" in q:
        return [i for i in items if q["query"].lower() in i["title"].lower()]
    if "location" in q:
        return [i for i in items if str(i["location"]["id"]) == q["location"]]
    if "category" in q:
        return [i for i in items if str(i["category"]["id"]) == q["category"]]
    return []


def global_feed(items, q):
    if "date" in q:
        items = [i for i in items if i.get("localDate") == q["date"]]
    if "minSize" in q:
        items = [i for i in items if (i.get("eventWeight") or 0) >= float(q["minSize"])]
    return items


ROUTES = {"/api/v4/search": search, "/api/v4/feed/global": global_feed}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        # a proxied request line holds the absolute URL; a direct one holds the path alone
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        route = ROUTES.get(url.path)
        if self.headers.get("DEV_IX") != "TGBOT":
            status, body = 403, {"error": "missing DEV_IX header"}
        elif route is None:
            status, body = 404, {"error": "not found"}
        else:
            page, size = int(q.get("page", 0)), int(q.get("pageSize", 20))
            found = route(ITEMS, q)[page * size:(page + 1) * size]
            status, body = 200, {"items": found}
        print(self.path, status, len(body.get("items", [])), "items", flush=True)
        data = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    with open(sys.argv[1], encoding="utf-8") as f:
        ITEMS = json.load(f)
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8081
    server = ThreadingHTTPServer(("", port), Handler)
    print(f"Feed service stand-in on port {port} with {len(ITEMS)} items", flush=True)
    server.serve_forever()
