#!/usr/bin/env python3
"""Stand-in for the institutes' web service, which can't be had here.

Serves on 127.0.0.1 the endpoints the app calls (paths, headers and queries as RestService writes them):
the main service's customer lookup `ipad`, and under each customer's WebServiceURL (/c/<CustomerId>/)
GetHomePageInfo, Authenticate2, UploadVideo, AddLiveVideoBookmark and GetSystemParameter.
Customers, users and parameters come from webservice-data.json beside this file; uploads and bookmarks
are kept in memory and listed at /recorded. Usage: webservice.py [port] (default 8089).
"""
import json, os, re, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'webservice-data.json')))
recorded = {'videos': [], 'bookmarks': []}
lock = threading.Lock()


def customer_json(customer, base):
    return {'CustomerId': customer['CustomerId'], 'Name': customer['Name'], 'LogoPath': customer['LogoPath'],
            'ProductType': customer['ProductType'], 'SchoolId': customer['SchoolId'],
            'ForgorPassword': customer['ForgorPassword'], 'WebServiceURL': '%sc/%d' % (base, customer['CustomerId'])}


def authenticate(customer, login, password):
    for user in customer['users']:
        if user['LoginId'].lower() == (login or '').lower():
            if user['Password'] != password:
                return {'ExceptionDetail': {'Message': 'The password is not correct.'}}
            return {k: v for k, v in user.items() if k not in ('LoginId', 'Password')}
    return {'ExceptionDetail': {'Message': 'No user with the login %s.' % login}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        base = 'http://%s/' % self.headers.get('Host', '127.0.0.1')
        if url.path == '/ipad':
            key = q.get('license', '')
            return self.reply({'Customers': [customer_json(c, base) for c in DATA['customers'] if c['License'] == key]})
        if url.path == '/recorded':
            with lock:
                return self.reply(recorded)
        m = re.fullmatch(r'/c/(\d+)/(.*)', url.path)
        customer = next((c for c in DATA['customers'] if m and c['CustomerId'] == int(m.group(1))), None)
        if customer is None:
            return self.reply({'Message': 'Not found'}, 404)
        path = m.group(2)
        if path == 'Framework.svc/FrameworkRest/GetHomePageInfo':
            return self.reply({'GetHomePageInfoResult': {'InstituteName': customer['Name'],
                                                         'ClientLogo': customer['LogoPath'], 'Success': True}})
        if path == 'Users.svc/UsersRest/Authenticate2':
            profile = authenticate(customer, self.headers.get('LoginId'), self.headers.get('Password'))
            return self.reply({'Authenticate2Result': {'UserProfileExtended': profile}})
        if path == 'Framework.svc/FrameworkRest/GetSystemParameter':
            name = q.get('parameterName', '')
            if name not in DATA['parameters']:
                return self.reply({'GetSystemParameterResult': {'StringProperty': None,
                                   'ExceptionDetail': {'Message': 'Unknown parameter %s.' % name}}})
            return self.reply({'GetSystemParameterResult': {'StringProperty': DATA['parameters'][name],
                                                            'ExceptionDetail': None}})
        if path == 'DigitalAV.svc/DigitalAVREST/UploadVideo':
            with lock:
                video = dict(q, CustomerId=customer['CustomerId'], Id=len(recorded['videos']) + 1)
                recorded['videos'].append(video)
            return self.reply({'UploadVideoResult': {'IntProperty': video['Id'], 'ExceptionDetail': None}})
        if path == 'DigitalAV.svc/DigitalAVRest/AddLiveVideoBookmark':
            with lock:
                known = any(str(v['Id']) == q.get('VideoId') for v in recorded['videos'])
                if not known:
                    return self.reply({'AddLiveVideoBookmarkResult': {'IntProperty': 0,
                                       'ExceptionDetail': {'Message': 'No video %s.' % q.get('VideoId')}}})
                bookmark = dict(q, Id=len(recorded['bookmarks']) + 1)
                recorded['bookmarks'].append(bookmark)
            return self.reply({'AddLiveVideoBookmarkResult': {'IntProperty': bookmark['Id'], 'ExceptionDetail': None}})
        return self.reply({'Message': 'No endpoint %s' % path}, 404)

    def reply(self, body, status=200):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write('webservice: ' + fmt % args + '\n')


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8089), Handler).serve_forever()
