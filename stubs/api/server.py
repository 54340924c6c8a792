#!/usr/bin/env python3
"""Stand-in for the app's web API, which can't be had: serves cat/childs/ and cat/items/ from
data.json beside it, and the placeholder images in images/. Usage: server.py [port] (8765)."""
import json, os, sys
from http.server import HTTPServer, SimpleHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json")))


class Handler(SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=HERE, **kwargs)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith("/images/"):
            return super().do_GET()
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        self.answer(self.api(url.path.strip("/"), query))

    def api(self, action, query):
        if (self.headers.get("api_email") != DATA["api_email"]
                or self.headers.get("api_password") != DATA["api_password"]):
            return {"response": "error", "message": "Wrong API email or password"}
        try:
            cat_id = int(query.get("cat_id", ""))
        except ValueError:
            return {"response": "error", "message": "cat_id must be a number"}
        if cat_id != 0 and not any(c["id"] == cat_id for c in DATA["categories"]):
            return {"response": "error", "message": "Category %d not found" % cat_id}
        if action == "cat/childs":
            data = [c for c in DATA["categories"] if c["parent"] == cat_id]
        elif action == "cat/items":
            base = "http://%s/" % self.headers.get("Host")
            data = [dict(i, src=base + i["src"]) for i in DATA["items"] if i["cat_id"] == cat_id]
        else:
            return {"response": "error", "message": "Unknown action " + action}
        data.sort(key=lambda row: row["id"], reverse=query.get("sort") == "desc")
        return {"response": "success", "data": data}

    def answer(self, body):
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    HTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler).serve_forever()
