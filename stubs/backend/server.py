#!/usr/bin/env python3
"""Stand-in for the school's backend, which can't be had here. It answers every endpoint that the
app's Requests class names (form POSTs under /v1/, JSON replies), computing each reply from the
posted fields and the data file; it also serves the pages, pictures and uploads whose URLs it answers.
The data file is read for every request and written back when a request changes it (codes, tokens,
tickets, read messages, profile pictures). Codes that it "sends" by SMS are printed to its log.
An endpoint whose data is missing or malformed answers 500 with an error, as a failing server would.

Usage: python3 stubs/backend/server.py [--port N] [--data FILE]
FILE (by default in the system's temporary folder) is created from data.json beside this script when
it does not exist; uploads go beside FILE.
"""
import argparse, base64, html, json, os, random, shutil, sys, tempfile, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 5
LIST_SIZE = 6
lock = threading.Lock()


def images(**paths):
    # The app reads "images" as JSON text inside the string.
    return json.dumps(paths)


class Backend:
    def __init__(self, data_file):
        self.data_file = data_file
        self.uploads = os.path.join(os.path.dirname(os.path.abspath(data_file)), 'uploads')

    def load(self):
        with open(self.data_file, encoding='utf-8') as f:
            return json.load(f)

    def save(self, data):
        with open(self.data_file + '.new', 'w', encoding='utf-8') as f:
            json.dump(data, f, ensure_ascii=False, indent=1)
        os.replace(self.data_file + '.new', self.data_file)

    # Helpers over the data
    @staticmethod
    def student(data, form):
        for s in data['students']:
            if s['mobile'] == form.get('mobile') and s['password'] == form.get('password'):
                return s
        return None

    @staticmethod
    def categories(data, ids):
        titles = {c['id']: c['title'] for c in data['categories']}
        return [{'id': i, 'title': titles[i]} for i in ids]

    def news_item(self, data, n):
        return {'id': n['id'], 'title': n['title'], 'body': n['body'], 'publish_at': n['publish_at'],
                'colorh': n['colorh'], 'is_video': n['is_video'], 'videourl': n.get('videourl', ''),
                'categories': self.categories(data, n['categories']), 'images': images(original=n['image'])}

    @staticmethod
    def newest(items):
        return sorted(items, key=lambda n: n['publish_at'], reverse=True)

    @staticmethod
    def slide(s):
        return {'model': s['model'], 'model_id': s['model_id'], 'title': s['title'], 'body': s['body'],
                'colorh': s['colorh'], 'images': images(original=s['image'])}

    # Endpoints: each takes (data, form, student, root) and answers (reply, data changed)
    def update(self, data, form, student, root):
        app, version = data['app'], int(form.get('version', '0'))
        return {'available': version < app['version'], 'force': version < app['minimumVersion'],
                'downloads': app['downloads']}, False

    def send_code(self, data, form, student, root):
        mobile = form.get('mobile', '')
        if not any(s['mobile'] == mobile for s in data['students']):
            return {'error': True, 'message': 'شماره ثبت نشده است'}, False
        code = '%04d' % random.randint(0, 9999)
        data['codes'][mobile] = code
        print('SMS to %s: code %s' % (mobile, code), flush=True)
        return {'error': False}, True

    def login(self, data, form, student, root):
        mobile = form.get('mobile', '')
        code = data['codes'].get(mobile)
        if code is None or code != form.get('registerCode'):
            return {'error': True, 'message': 'کد وارد شده صحیح نیست'}, False
        del data['codes'][mobile]
        s = next(s for s in data['students'] if s['mobile'] == mobile)
        if form.get('a_token'):
            s['token'] = form['a_token']
        return {'error': False, 'password': s['password'], 'FirstName': s['FirstName'], 'LastName': s['LastName'],
                'imageUrl': root + s['image'] if s['image'] else ''}, True

    def refresh_token(self, data, form, student, root):
        student['token'] = form.get('a_token', '')
        return {'error': False}, True

    def homepage(self, data, form, student, root):
        course = student['course']
        held = sum(1 for s in course['sessions'] if s['status'] == 1)
        unread = [m for m in self.inbox(data, student) if m['id'] not in student['readMessages']]
        home = data['homepage']
        return {'error': False, 'unreadMessageCount': str(len(unread)),
                'curentCourseDetails': {'id': course['id'], 'package': course['package'], 'level': course['level'],
                                        'sessionQty': str(course['sessionQty']),
                                        'remainingQty': str(course['sessionQty'] - held)},
                'topSlides': [self.slide(s) for s in home['topSlides']],
                'bottomSlides': [self.slide(s) for s in home['bottomSlides']]}, False

    def magazine(self, data, form, student, root):
        reply = {'error': False, 'bottomSlides': [self.slide(s) for s in data['magazine']['bottomSlides']]}
        titles = {c['id']: c['title'] for c in data['categories']}
        tops = []
        for i, listed in enumerate(data['magazine']['lists'], 1):
            cid = listed['categoryId']
            news = self.newest(n for n in data['news'] if cid in n['categories'])
            reply['listCategpryId_%d' % i] = int(cid)
            reply['listTitle_%d' % i] = listed['title']
            reply['listCategories_%d' % i] = [{'id': c['id'], 'title': c['title']}
                                               for c in data['categories'] if c.get('parent') == cid]
            reply['list_%d' % i] = [self.news_item(data, n) for n in news[:LIST_SIZE]]
            for n in news:
                if n.get('top'):
                    item = self.news_item(data, n)
                    item['category_title'] = titles[([c for c in n['categories'] if c != cid] or [cid])[0]]
                    tops.append(item)
        reply['topSlides'] = self.newest(tops)
        return reply, False

    def news(self, data, form, student, root):
        cid = form.get('category_id', '')
        found = [n for n in data['news'] if cid in n['categories']]
        if 'is_video' in form:
            found = [n for n in found if n['is_video'] == form['is_video']]
        page = int(form.get('page', '1'))
        found = self.newest(found)[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]
        return {'error': False, 'result': [self.news_item(data, n) for n in found]}, False

    def news_detail(self, data, form, student, root):
        nid = str(int(float(form.get('id', '0'))))
        if not any(n['id'] == nid for n in data['news']):
            return {'error': True, 'url': ''}, False
        return {'error': False, 'url': root + '/pages/news/' + nid}, False

    def about(self, data, form, student, root):
        about = data['about']
        return {'error': False,
                'about': {'title': about['title'], 'body': about['body'], 'images': images(original=about['image'])},
                'gallery': {'images': json.dumps([{'original': g} for g in about['gallery']])}}, False

    def page(self, data, form, student, root):
        model = form.get('model', '')
        if model not in data['pages']:
            return {'error': True, 'url': ''}, False
        return {'error': False, 'url': root + '/pages/' + model}, False

    def branches(self, data, form, student, root):
        return {'error': False, 'result': [
            {'title': b['title'], 'body': b['body'], 'address': b['address'], 'colorh': b['colorh'],
             'longitude': b['longitude'], 'latitude': b['latitude'], 'images': images(original=b['image']),
             'telephones': json.dumps(b['telephones'], ensure_ascii=False)} for b in data['branches']]}, False

    def helps(self, data, form, student, root):
        return {'error': False, 'result': [{'title': h['title'], 'mono_parameter': h['mono_parameter']}
                                           for h in data['helps'] if h['type'] == form.get('type')]}, False

    @staticmethod
    def inbox(data, student):
        return [m for m in data['messages'] if not m['to'] or student['mobile'] in m['to']]

    def messages(self, data, form, student, root):
        return {'error': False, 'result': [
            {'id': m['id'], 'title': m['title'], 'publish_at': m['publish_at'],
             'status': '1' if m['id'] in student['readMessages'] else None,
             'images': images(original=m['image'], thumbnail=m['image'])}
            for m in self.newest(self.inbox(data, student))]}, False

    def message_view(self, data, form, student, root):
        m = next((m for m in self.inbox(data, student) if m['id'] == form.get('id')), None)
        if m is None:
            return {'error': True}, False
        changed = m['id'] not in student['readMessages']
        if changed:
            student['readMessages'].append(m['id'])
        return {'error': False, 'result': {'id': m['id'], 'title': m['title']},
                'url': root + '/pages/messages/' + m['id']}, changed

    def course_detail(self, data, form, student, root):
        course = student['course']
        if course['id'] != form.get('id'):
            return {'error': True, 'sessions': [], 'makeupSessions': []}, False
        return {'error': False, 'sessions': course['sessions'], 'makeupSessions': course['makeupSessions']}, False

    def departments(self, data, form, student, root):
        return {'error': False, 'department': {str(i): d for i, d in enumerate(data['departments'], 1)}}, False

    def ticket(self, data, form, student, root):
        data['tickets'].append({'mobile': student['mobile'], 'department': form.get('department', ''),
                                'title': form.get('title', ''), 'body': form.get('body', ''),
                                'branch_id': form.get('branch_id', ''), 'blongTo': form.get('blongTo', '')})
        return {'error': False, 'message': 'پیام شما ثبت شد'}, True

    def level(self, data, form, student, root):
        course = student['course']
        return {'error': False, 'educationpackageTitle': course['package'], 'user_level': course['level'],
                'levels': data['levels']}, False

    def score(self, data, form, student, root):
        own = dict(student['score'], FirstName=student['FirstName'], LastName=student['LastName'], curentUser=True)
        rows = [dict(c, curentUser=False) for c in student['classmates']] + [own]
        return {'error': False, 'scores': sorted(rows, key=lambda r: -float(r['score']))}, False

    def image(self, data, form, student, root):
        path = os.path.join(self.uploads, student['mobile'] + '.jpg')
        if form.get('delete') == '1':
            if os.path.exists(path):
                os.remove(path)
            student['image'] = ''
            return {'error': False, 'imageUrl': ''}, True
        picture = form.get('image', '')
        if ';base64,' not in picture:
            return {'error': True, 'imageUrl': root + student['image'] if student['image'] else ''}, False
        content = base64.b64decode(picture.split(';base64,', 1)[1])
        os.makedirs(self.uploads, exist_ok=True)
        with open(path, 'wb') as f:
            f.write(content)
        student['image'] = '/uploads/%s.jpg' % student['mobile']
        return {'error': False, 'imageUrl': root + student['image']}, True

    OPEN = {'update': update, 'send-code': send_code, 'login': login}
    SIGNED_IN = {'refresh-token': refresh_token, 'homepage': homepage, 'magazine': magazine, 'news': news,
                 'news/detail': news_detail, 'about': about, 'page': page, 'branches': branches, 'helps': helps,
                 'messages': messages, 'message/view': message_view, 'course/detail': course_detail,
                 'departments': departments, 'ticket': ticket, 'level': level, 'score': score, 'image': image}

    def post(self, endpoint, form, root):
        with lock:
            data = self.load()
            try:
                if endpoint in self.OPEN:
                    reply, changed = self.OPEN[endpoint](self, data, form, None, root)
                elif endpoint in self.SIGNED_IN:
                    student = self.student(data, form)
                    if student is None:
                        return 200, {'error': True, 'message': 'نام کاربری یا رمز عبور اشتباه است'}
                    reply, changed = self.SIGNED_IN[endpoint](self, data, form, student, root)
                else:
                    return 404, {'error': True, 'message': 'not found'}
            except (KeyError, TypeError, ValueError) as e:
                # data the endpoint needs is missing or malformed: an internal server error
                sys.stderr.write('%s failed: %r\n' % (endpoint, e))
                return 500, {'error': True, 'message': 'خطای سرور'}
            if changed:
                self.save(data)
            return 200, reply

    def page_html(self, path):
        data = self.load()
        parts = path.strip('/').split('/')[1:]
        if len(parts) == 2 and parts[0] == 'news':
            found = [(n['title'], n['body']) for n in data['news'] if n['id'] == parts[1]]
        elif len(parts) == 2 and parts[0] == 'messages':
            found = [(m['title'], m['body']) for m in data['messages'] if m['id'] == parts[1]]
        else:
            found = [(p['title'], p['body']) for k, p in data['pages'].items() if [k] == parts]
        if not found:
            return None
        title, body = found[0]
        return ('<!DOCTYPE html><html dir="rtl"><head><meta charset="utf-8"><title>%s</title></head>'
                '<body><h1>%s</h1>%s</body></html>' % (html.escape(title), html.escape(title), body)).encode('utf-8')


class Handler(BaseHTTPRequestHandler):
    backend = None

    def root(self):
        return 'http://' + self.headers.get('Host', '%s:%d' % self.server.server_address[:2])

    def send(self, status, body, kind):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get('Content-Length', '0'))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8'), keep_blank_values=True).items()}
        if not self.path.startswith('/v1/'):
            return self.send(404, b'{}', 'application/json')
        status, reply = self.backend.post(self.path[len('/v1/'):].strip('/'), form, self.root())
        self.send(status, json.dumps(reply, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def do_GET(self):
        path = self.path.split('?')[0]
        if path.startswith('/pages/'):
            page = self.backend.page_html(path)
            return self.send(200, page, 'text/html; charset=utf-8') if page else self.send(404, b'', 'text/plain')
        folders = {'/images/': os.path.join(HERE, 'images'), '/uploads/': self.backend.uploads}
        for prefix, folder in folders.items():
            name = os.path.basename(path[len(prefix):])
            if path.startswith(prefix) and os.path.isfile(os.path.join(folder, name)):
                with open(os.path.join(folder, name), 'rb') as f:
                    return self.send(200, f.read(), 'image/png' if name.endswith('.png') else 'image/jpeg')
        self.send(404, b'', 'text/plain')

    def log_message(self, fmt, *args):
        sys.stderr.write('%s\n' % (fmt % args))


def main():
    parser = argparse.ArgumentParser(description=__doc__.split('\n\n')[0])
    parser.add_argument('--port', type=int, default=8080)
    parser.add_argument('--data', default=os.path.join(tempfile.gettempdir(), 'quadazo-backend', 'data.json'))
    args = parser.parse_args()
    if not os.path.exists(args.data):
        os.makedirs(os.path.dirname(os.path.abspath(args.data)), exist_ok=True)
        shutil.copy(os.path.join(HERE, 'data.json'), args.data)
    Handler.backend = Backend(args.data)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('Serving on http://127.0.0.1:%d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
