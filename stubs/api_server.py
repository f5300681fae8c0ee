# Stand-in for the quotes API server: answers the app's POSTs to /api.php from a JSON data file.
# Usage: python3 stubs/api_server.py PORT DATA.json   (Python 3 standard library only)
# DATA.json: {"categories": [{"cid", "category_name", "category_image", "category_image_thumb"}],
#             "quotes": [{"id", "cat_id", "quote", "quote_bg", "quote_font", "quote_font_color",
#                         "quotes_likes", "already_like", "already_favourite", "total_views",
#                         "total_download"}]}, every value a string. Likes are kept in memory.
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

port, data_file = int(sys.argv[1]), sys.argv[2]
with open(data_file, encoding="utf-8") as f:
    data = json.load(f)
names = {c["cid"]: c["category_name"] for c in data["categories"]}


def status(success, msg):
    return {"QUOTES_DIARY": [{"success": success, "msg": msg}]}


def listing(quotes, empty_msg):
    if not quotes:
        return status("0", empty_msg)
    return {"QUOTES_DIARY": [dict(q, category_name=names.get(q["cat_id"], ""), num=len(quotes))
                             for q in quotes]}


def answer(form):
    method = form.get("method_name", "")
    if method == "get_category":
        return {"QUOTES_DIARY": {"image_quotes_cat": data["categories"]}}
    if method == "get_latest_quotes":
        return listing(sorted(data["quotes"], key=lambda q: int(q["id"]), reverse=True), "No quotes yet")
    if method == "get_category_quotes":
        cat_id = form.get("cat_id", "")
        if cat_id not in names:
            return status("0", "No such category: " + cat_id)
        return listing([q for q in data["quotes"] if q["cat_id"] == cat_id],
                       "No quotes in " + names[cat_id])
    if method == "quote_like":
        quote_id = form.get("quote_id", "")
        for q in data["quotes"]:
            if q["id"] == quote_id:
                q["quotes_likes"] = str(int(q["quotes_likes"]) + 1)
                q["already_like"] = "true"
                return status("1", "You like quote " + quote_id)
        return status("0", "No such quote: " + quote_id)
    return status("0", "Unknown method: " + method)


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != "/api.php":
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(body).items()}
        reply = json.dumps(answer(form)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)

    def log_message(self, format, *args):
        pass


HTTPServer(("127.0.0.1", port), Handler).serve_forever()
